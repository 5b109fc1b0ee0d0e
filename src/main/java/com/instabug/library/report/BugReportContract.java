/*
 * Groups the two view contracts of the bug-report screen. FragmentView, bound to a support
 * Fragment, lists ReportItem entries and shows loading, retry, empty, text and file states.
 * ActivityView covers progress, messages, errors, titles, activity results, saved-state restore,
 * submission and the draft form.
 */
package com.instabug.library.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.instabug.library.base.ui.BaseContract;
import com.instabug.library.model.ReportItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface BugReportContract {
    interface FragmentView extends BaseContract.BaseView<Fragment> {
        /**
         * Updates UI with item list
         *
         * @param reports item list
         */
        void showItems(List<ReportItem> reports);

        /**
         * Show loading indicator
         *
         * @param loading whether loading is in progress
         */
        void setLoading(boolean loading);


        /**
         * Show error view with retry button
         */
        void showRetry();

        /**
         * Show empty list view
         */
        void showEmpty();

        /**
         * Shows a text body; showFile below does the same for a File.
         */
        void showText(CharSequence text);

        void showFile(File file);
    }

    /**
     * Extends BaseActivityView rather than BaseView, so it takes no Fragment type parameter.
     */
    interface ActivityView extends BaseContract.BaseActivityView {
        void showProgress();

        void hideLoading();

        void dismissView();

        void showMessage(String message);

        void showError(String error);

        void onReady();

        void handleResult(int requestCode, int resultCode, Intent data);

        void showTitle(String title);

        ReportItem selectItem(ArrayList<ReportItem> reportsList);

        void showReport(ReportItem report);

        void restoreState(Bundle savedInstanceState);

        void submit();

        String getDraftText();

        void clearForm();
    }
}
