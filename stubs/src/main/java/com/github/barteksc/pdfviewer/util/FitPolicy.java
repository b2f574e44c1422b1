// Stand-in for android-pdf-viewer's page fit policy (the served build needs native pdfium, which a JVM host cannot load).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
