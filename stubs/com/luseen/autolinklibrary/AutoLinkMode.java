/*
 * Stand-in for AutoLinkMode of the AutoLinkTextView library, which no registry serves: the kinds
 * of links an AutoLinkTextView finds. Only the custom-pattern kind is used, its pattern set with
 * setCustomRegex.
 */
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_CUSTOM
}
