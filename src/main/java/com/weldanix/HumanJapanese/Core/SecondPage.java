/*
 * Shows a CustomLayout as the activity's whole content; that ViewGroup places its two buttons
 * itself in onLayout at hard-coded pixel rectangles, without any measure pass.
 */
package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;

/**
 * A standalone experiment with manual layout. Nothing registers this class as a click listener.
 */
public class SecondPage extends Activity implements View.OnClickListener
{
    private WebView web1;
    private WebView web2;
    private WebView web3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CustomLayout layout = new CustomLayout(this);
        this.setContentView(layout);
    }

    /**
     * Casts the clicked view to Button, so any caller must pass a Button; it relabels the button
     * and moves it to x 0–300, y 100–200.
     */
    @Override
    public void onClick(View v)
    {
        ((Button) v).setText("Clicked6");
        ((Button) v).layout(0, 100, 300, 200);
    }

    private class CustomLayout extends ViewGroup
    {
        Button button1;
        Button button2;

        public CustomLayout(Context context)
        {
            super(context);
            this.button1 = new Button(context);
            this.button1.setText("Hello, Custom Layout!");

            this.button2 = new Button(context);
            this.button2.setText("Hello from Button 2");

            this.addView(this.button1);
            this.addView(this.button2);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            // The l, t, r, b bounds are ignored; button1 spans x 0–300, y 100–250 and button2
            // spans x 100–320, y 200–350, so they overlap at x 100–300, y 200–250, where button2,
            // added later, draws on top.
            this.button1.layout(0, 100, 300, 250);
            this.button2.layout(100, 200, 320, 350);
        }
    }

    private class CustomView extends View
    {
        public CustomView(Context context)
        {
            super(context);
            ArrayList<View> views = new ArrayList<View>();

            Button b = new Button(this.getContext());
            b.setText("Hi there!");
            b.layout(0, 0, 300, 200);
            views.add(b);

            this.addFocusables(views, View.FOCUS_BACKWARD);
            this.invalidate();
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
        }
    }
}
