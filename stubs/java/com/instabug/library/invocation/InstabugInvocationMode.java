// Stand-in for the Instabug SDK (com.instabug.library): no registry here serves a version with this
// type. The screen Instabug.invoke opens.
package com.instabug.library.invocation;

public enum InstabugInvocationMode {
    CHATS_LIST
}
