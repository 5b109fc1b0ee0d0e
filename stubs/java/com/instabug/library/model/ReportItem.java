// Stand-in for the Instabug SDK (com.instabug.library): no registry here serves a version with this
// type. One entry of a bug report, as report/BugReportContract passes it; it reads no member of it.
package com.instabug.library.model;

public class ReportItem {
}
