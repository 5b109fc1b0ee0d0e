// Stand-in for the Instabug SDK (com.instabug.library): no registry here serves a version with this
// type. The base view types that report/BugReportContract extends; it calls no member of them.
package com.instabug.library.base.ui;

public interface BaseContract {

    /** A view bound to a host of type V. */
    interface BaseView<V> {
    }

    /** A view that is an activity. */
    interface BaseActivityView {
    }
}
