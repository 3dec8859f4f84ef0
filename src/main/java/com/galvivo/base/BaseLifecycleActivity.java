package com.galvivo.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AndroidX activity every screen of the app builds on.
 */
public abstract class BaseLifecycleActivity extends AppCompatActivity {
}
