/*
 * Runs the audit screen where a user judges posts one at a time. onCreate injects apiService,
 * binds views and calls loadPosts, which fetches a batch on an IO thread and hands it to
 * CheckContentPagerAdapter on the main thread. Each like, dislike or skip click sends the current
 * post's id to the server, plays a seal stamp for like or dislike, bumps answeredCount and pages
 * on, or shows the finish stub once every post is answered. answeredCount is shared state: it is
 * both the index of the post being judged and the count logged when the screen stops.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.data.model.request.UserAudit;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.ui.base.BaseActivity;
import com.zenmeza.neihan.ui.widget.customViewPager.NoScrollViewPager;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckContentActivity extends BaseActivity {


  @BindView(R.id.checkContentViewPager) NoScrollViewPager checkContentViewPager;
  @BindView(R.id.checkContentToolBar) Toolbar checkContentToolBar;
  @BindView(R.id.checkContentLike) ImageView checkContentLike;
  @BindView(R.id.checkContentUnlike) ImageView checkContentHate;
  @BindView(R.id.checkContentNoNetwork) LinearLayout checkContentNoNetwork;
  @BindView(R.id.checkContentRefresh) SwipeRefreshLayout checkContentRefresh;
  @BindView(R.id.checkContentFinish) ViewStub checkContentFinish;
  @BindView(R.id.checkContentBottom) LinearLayout checkContentBottom;
  @BindView(R.id.sealAnim) ImageView sealAnim;
  /**
   * Set by CheckContentActivity_MembersInjector during onCreate; every request here goes through
   * it.
   */
  ApiService apiService;

  /**
   * True while the fetch is running; loadPosts does nothing while it is set, so repeated try-again
   * taps start only one request.
   */
  private boolean loading;
  private Subscription loadSubscription;
  /**
   * Null until a batch with at least one post arrives; the click handler ignores answers while it
   * is null.
   */
  private List<HomePostBean> posts;
  /**
   * Size of the loaded batch, the bound that decides between paging on and the finish view.
   */
  private int postCount;
  /**
   * Index of the post now being judged and the number answered so far; it starts at 0 and climbs
   * by one per answer.
   */
  private int answeredCount;
  private Subscription likeSubscription;
  private Subscription unlikeSubscription;
  private Subscription skipSubscription;
  /**
   * Stamped in onResume, so the duration logged in onStop covers only the latest visible stretch.
   */
  private long startTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_check_content);

    // Injection sets apiService, which loadPosts at the end of onCreate uses.
    App.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this);

    checkContentRefresh.setColorSchemeResources(R.color.colorAccent);
    checkContentToolBar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    checkContentViewPager.setScrollDurationFactor(2);
    checkContentViewPager.setPageTransformer(true, new ScalePageTransformer());
    checkContentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override
      public void onPageScrollStateChanged(int state) {}

      @Override
      public void onPageSelected(int position) {
        checkContentLike.setBackgroundResource(R.drawable.ic_like);
        checkContentHate.setBackgroundResource(R.drawable.ic_hate);
      }
    });

    // The pull gesture is off; the layout serves only as a loading spinner, and a refresh, if one
    // fires, just stops it.
    checkContentRefresh.setEnabled(false);
    checkContentRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        checkContentRefresh.setRefreshing(false);
      }
    });
    Toast toast = Toast.makeText(this, ResourceUtils.getString(this, R.string.check_content_toast),
        Toast.LENGTH_SHORT);
    View toastView = toast.getView();
    // A text toast may have no view (newer platforms, the Robolectric host); it then keeps its own
    // look.
    if (toastView != null) toastView.setBackgroundResource(R.drawable.ic_toast_bg);
    toast.show();

    loadPosts();
  }

  @Override
  protected void onResume() {
    super.onResume();
    FirebaseLogger.logEvent("collective_open", this, null);
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Time since the last onResume in milliseconds; resumed at 10000 and stopped at 25000 logs
    // "15000" along with the answers counted so far.
    long staying = System.currentTimeMillis() - startTime;
    Bundle bundle = FirebaseLogger.buildCommonBundle(this);
    bundle.putString("duration", String.valueOf(staying));
    bundle.putString("count", String.valueOf(answeredCount));
    FirebaseLogger.logEvent("collective_out", this, bundle);
  }

  private void loadPosts() {
    if (!loading) {
      // Posted so it runs after the layout pass; setting refreshing before layout may not show the
      // spinner. A load that ended first leaves it off.
      checkContentRefresh.post(new Runnable() {
        @Override
        public void run() {
          checkContentRefresh.setRefreshing(loading);
        }
      });

      // Set before subscribing so a second call returns early until onCompleted, onError or
      // handlePosts clears it.
      loading = true;
      loadSubscription =
          apiService.getUserAuditPosts()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new rx.Subscriber<PostBean>() {
                @Override
                public void onCompleted() {
                  loading = false;
                }

                @Override
                public void onError(Throwable e) {
                  // Turns off the spinner and shows the no-network panel with its try-again
                  // control; an exception from these view calls is printed instead of reaching the
                  // subscriber.
                  loading = false;
                  try {
                    checkContentRefresh.setRefreshing(false);
                    checkContentNoNetwork.setVisibility(View.VISIBLE);
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }

                @Override
                public void onNext(PostBean postBean) {
                  handlePosts(postBean);
                }

                // Clears the spinner and the loading flag, then binds the batch to a new adapter;
                // an empty list shows the finish view at once, while a null bean or null list
                // leaves the screen empty.
                public void handlePosts(PostBean postBean) {
                  checkContentRefresh.setRefreshing(false);
                  loading = false;
                  if (postBean != null && postBean.posts != null) {
                    if (postBean.posts.size() > 0) {
                      checkContentNoNetwork.setVisibility(View.INVISIBLE);
                      posts = postBean.posts;
                      CheckContentPagerAdapter adapter =
                          new CheckContentPagerAdapter(getSupportFragmentManager());
                      adapter.setPosts(postBean.posts);
                      checkContentViewPager.setAdapter(adapter);
                      postCount = postBean.posts.size();
                    } else {
                      showFinishView();
                    }
                  }
                }
              });
    }
  }

  /**
   * Handles like, dislike and skip: each sends the post at answeredCount, then advances. With
   * postCount 3, the third answer raises answeredCount to 3, which is not below 3, so the finish
   * view replaces the pager instead of paging.
   */
  @OnClick(
      {
          R.id.llCheckContentLike, R.id.llCheckContentUnlike, R.id.checkContentSkip
      })
  public void onViewClicked(View view) {
    if (posts == null) {
      return;
    }
    switch (view.getId()) {
      case R.id.llCheckContentLike:
        checkContentLike.setBackgroundResource(R.drawable.ic_liked);
        checkContentHate.setBackgroundResource(R.drawable.ic_hate);
        // The index is read before the increment, so the request names the post on screen.
        likePost(answeredCount);
        answeredCount++;
        break;
      case R.id.llCheckContentUnlike:
        checkContentLike.setBackgroundResource(R.drawable.ic_like);
        checkContentHate.setBackgroundResource(R.drawable.ic_hated);
        unlikePost(answeredCount);
        answeredCount++;
        break;
      case R.id.checkContentSkip:
        skipPost(answeredCount);
        answeredCount++;
        break;
    }
    if (answeredCount < postCount) {
      // The runnable reads answeredCount when it fires, 300 ms later, and scrolls with animation
      // to that page.
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          checkContentViewPager.setCurrentItem(answeredCount, true);
        }
      },300);

    } else {
      // Pins the count to postCount, the value onStop reports as answered.
      answeredCount = postCount;
      showFinishView();
    }
  }

  /**
   * Hides the pager area and the bottom buttons and inflates the finish stub, whose button closes
   * the activity; a ViewStub can be inflated only once.
   */
  private void showFinishView() {
    checkContentRefresh.setVisibility(View.GONE);
    checkContentBottom.setVisibility(View.GONE);
    View finishView = checkContentFinish.inflate();
    finishView.findViewById(R.id.btnUserAuditFinish).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Reports the post at the given index as boring; the parameter hides the field of the same name.
   * The reply is ignored and a failure only shows a toast, so the answer still counts.
   */
  private void skipPost(int answeredCount) {
    if (posts != null) {
      UserAudit userAudit = new UserAudit();
      userAudit.id = posts.get(answeredCount).id;
      skipSubscription =
          apiService.markAuditPostBoring(userAudit)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new rx.Subscriber<PostBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                  Toast.makeText(CheckContentActivity.this, R.string.request_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(PostBean postBean) {
                  handlePosts(postBean);
                }

                public void handlePosts(PostBean postBean) {

                }
              });
    }
  }

  /**
   * Shows the no-pass seal, then sends a dislike for the post at the given index; as with skip,
   * the reply is ignored and a failure only toasts.
   */
  private void unlikePost(int answeredCount) {
    if (posts != null) {
      playSealAnimation(1);
      UserAudit userAudit = new UserAudit();
      userAudit.id = posts.get(answeredCount).id;
      unlikeSubscription =
          apiService.dislikeAuditPost(userAudit)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new rx.Subscriber<PostBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                  Toast.makeText(CheckContentActivity.this, R.string.request_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(PostBean postBean) {
                  handlePosts(postBean);
                }

                public void handlePosts(PostBean postBean) {

                }
              });
    }
  }

  /**
   * Shows the pass seal and sends a like for the post at the given index, with the same reply and
   * failure handling as unlikePost.
   */
  private void likePost(int answeredCount) {
    if (posts != null) {
      playSealAnimation(0);
      UserAudit userAudit = new UserAudit();
      userAudit.id = posts.get(answeredCount).id;
      likeSubscription =
          apiService.likeAuditPost(userAudit)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new rx.Subscriber<PostBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                  Toast.makeText(CheckContentActivity.this, R.string.request_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(PostBean postBean) {
                  handlePosts(postBean);
                }

                public void handlePosts(PostBean postBean) {

                }
              });
    }
  }

  /**
   * Unsubscribes the stored requests before the base teardown so their callbacks stop reaching
   * this activity's views; each answer field holds only the latest request of its kind.
   */
  @Override
  protected void onDestroy() {
    if (loadSubscription != null) {
      loadSubscription.unsubscribe();
    }
    if (likeSubscription != null) {
      likeSubscription.unsubscribe();
    }
    if (unlikeSubscription != null) {
      unlikeSubscription.unsubscribe();
    }
    if (skipSubscription != null) {
      skipSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  /**
   * Try-again control on the no-network panel; it reloads only if no fetch is running.
   */
  @OnClick(R.id.checkContentTryAgain) public void onViewClicked() {
    loadPosts();
  }

  /**
   * Stamps the pass seal for type 0 or the no-pass seal for 1; any other value keeps the current
   * image. R.anim.seal_show must define a set, or the cast throws.
   */
  public void playSealAnimation(int type) {
    switch (type) {
      case 0:
        sealAnim.setBackgroundResource(R.drawable.ic_seal_pass);
        break;
      case 1:
        sealAnim.setBackgroundResource(R.drawable.ic_seal_no_pass);
        break;
    }
    AnimationSet animationSet =
        (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.seal_show);
    // Clearing first restarts the stamp if a previous one is still running.
    sealAnim.clearAnimation();
    sealAnim.startAnimation(animationSet);
    // The seal is visible only while the animation runs and hides when it ends.
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        sealAnim.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        sealAnim.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }
}
