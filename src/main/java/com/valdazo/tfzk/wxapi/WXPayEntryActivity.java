/*
 * Declares no members; all behaviour comes from EntryActivity.
 */
package com.valdazo.tfzk.wxapi;

public class WXPayEntryActivity extends EntryActivity {
    
}
