/*
 * Has no data; the same-named void method is not a constructor.
 */
package com.obdero.androidjn.model.eventbus;

public class ReloadWebArticleFragment {
    public void ReloadWebArticleFragment() {
    }

}
