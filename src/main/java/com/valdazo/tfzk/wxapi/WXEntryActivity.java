/*
 * Adds nothing to EntryActivity, so it inherits all behaviour unchanged.
 */
package com.valdazo.tfzk.wxapi;

public class WXEntryActivity extends EntryActivity {
}
