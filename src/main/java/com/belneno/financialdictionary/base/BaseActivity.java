/*
 * Empty base class; BaseFragment's onAttach takes only hosts of this type as its switch listener.
 */
package com.belneno.financialdictionary.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
