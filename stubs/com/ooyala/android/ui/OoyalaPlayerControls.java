// Stand-in for the Ooyala SDK's player controls interface.
package com.ooyala.android.ui;

public interface OoyalaPlayerControls {
    void show();
}
