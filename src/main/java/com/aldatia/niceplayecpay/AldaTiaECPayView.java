/*
 * Builds a full-screen layout with a transparent background that hosts a JavaScript-enabled
 * WebView and an image button pinned to the top-right corner. All setup happens in the
 * constructor. The WebView gets a client that keeps every navigation inside itself, drives a
 * loading dialog and toasts load errors. The button is then sized from the screen's shorter side.
 * The dialog is shared between the constructor and those client callbacks, and both views are
 * public fields.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
public class AldaTiaECPayView extends RelativeLayout{
	public WebView webView;
	public ImageButton imageButton;
	
	/**
	 * Text handed to UI_Images.transToBitMap in the constructor to produce the button's bitmap.
	 */
	private String closeBtnString = 
			"iVBORw0KGgoAAAANSUhEUgAAAB4AAAAeCAYAAAA7MK6iAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYxIDY0LjE0MDk0OSwgMjAxMC8xMi8wNy0xMDo1NzowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNS4xIFdpbmRvd3MiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6OEYxNjY1NUIyMTQ2MTFFNDk4NkNDRjhEMjlGMjg0RTciIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OEYxNjY1NUMyMTQ2MTFFNDk4NkNDRjhEMjlGMjg0RTciPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4RjE2NjU1OTIxNDYxMUU0OTg2Q0NGOEQyOUYyODRFNyIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4RjE2NjU1QTIxNDYxMUU0OTg2Q0NGOEQyOUYyODRFNyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PkH0ao0AAAOtSURBVHjatFdLSFtREB010eAnxp2IaBDBWhBTVKwoaNwkbvxXNyIV12IqSFtd1ApaNWACrkUqbgTFqgtxY3AhdKEkIJamaElURBSN34oafZ15JCF5v0RNBg55eTN3zty5M5ObKAhN1IhaRE15ebnG7XarSktLWcXa2hrIZLKz1dVVG36dR/xAOII5jAqi1yBMjY2NFTqdDqqqqiSNl5aWYHl5GWZmZoj8K8L2HGJTZWWloaenB9LT0+Epsr+/D4ODg7CysmL2BHAWCrEqOTnZ0tvbq9FqtfASsVgsMDAwYDs/P9dyybnEqqSkJAtGq8nOzoZwyPb2NmDWbJeXlwHk/sSqxMRES3d3tyYzMxPCKU6nE4xGo+3q6uqNELGptbXVkJeXB5GQzc1NmJycpDP/4E9MqbU2NDSILqyuroaDgwNYX18X1BcWFkJaWhosLCyI+pidnaXU065tMu9uCwoK4OTkRHBBW1sblJSUsM+YLrZ3/YV62j/oiYkJQT/EgcRf8LEuhoZDRkaGOTU1FW5ubnhob2+HsrIy3+L8/HzY2NiA3d1dVp+VlQWdnZ0+PbWeUqkEHCg8X4+Pj3B9ff0Kq/w7Eb9HYj1OH7i9vQ0A7VSv1/MiLyoqYncdHx8PfX19IJfLA/RUnOSPbLg+Hx4e4OjoyEmprklISKBIeARbW1tQW1vLe0+Ew8PDvmeGYQTXCvkkLuKMwb4148BQUCRc2O12tqBwPvMcxMbGshCS/v5+WFxcBCGfBAxIFYURMGq1WrIVqChGR0cBg5S0wyEBXV1dbA1IicPhgKi4uDgmJSWFTUF0dLSocU5ODoyPj0MSFo4g6cUFW4iUpWByenoKMjrww8ND9oVCoWBBKaQgqGi8wdzf3yPc4MZPISHd8fEx7O3twd3dHVvBQsfj9UcDhAkWIfXp1NQUYC1I2mGbQEtLC6/PxX4WXTSnxQyam5thbGzsSeOxo6MDpqenpUzOqI/1nhsGT941NYHJbGbTxoXL5YJ/OBTkmD6uToe9Tyn/hS0lIj9lnutKhZD2dW4u4DWH9/4CC4kyQUI7UwoUHK2VkHnvfYoRw8iIkdnZ+RuA4uK3Pj09c/W0Rsqnf4bnpAy/DQ0xv+1/WNTV1/P09M6rJ9sgpHPcS53kgo+fPjM4PkX1pCObYH48XIGXuxAWvRQmsUO3RpDUKlVtqgiRW6VmRaTIQyIN95mbnns51ARrNYmW0YTjdkoNb6A/B57ZziVyeXQGsfHLlf8CDAA+qI+vk1lfvwAAAABJRU5ErkJggg==";
	
	/**
	 * Takes an Activity because it reads the display through getWindowManager and shows a
	 * ProgressDialog attached to that activity's window.
	 */
	public AldaTiaECPayView(final Activity context) {
		super(context);
		// Shown at once, before any URL is loaded; the client re-shows it at each page start, and
		// only onPageFinished dismisses it.
		final ProgressDialog pg = ProgressDialog.show(context,null, "Loading");
		this.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 0 makes the container fully transparent, so whatever lies behind shows through the
		// 10-pixel margin around the WebView.
		this.setBackgroundColor(Color.argb(0x00, 0, 0, 0));
		webView = new WebView(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setMargins(10, 10, 10, 10);
        webView.setLayoutParams(rl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            // Same handling for API 24 and later, where WebView calls this request-based overload
            // instead of the String one.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            	view.loadUrl(request.getUrl().toString());
            	return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	// Re-shows the dialog created in the constructor for every navigation, including
            	// the loads issued from shouldOverrideUrlLoading.
            	pg.show();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	pg.dismiss();
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// Only the error description is shown, briefly; this callback leaves the dialog as
            	// it is.
            	Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        addView(webView);
        Bitmap imgbtnbm = UI_Images.transToBitMap(closeBtnString);
        
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int countsize;
        int width = size.x;
        int height = size.y;
        // Using the shorter side gives the button the same size in portrait and landscape on a
        // given device.
        if(width > height) countsize = height; else countsize = width;
        // A zero size is only logged: construction continues and the button ends up with zero
        // width and height.
        if(countsize == 0) Log.e("AldatiaECPay", "get screen size error please report");
        countsize = countsize / 13;
        
        imageButton = new ImageButton(context);
        imageButton.setImageBitmap(imgbtnbm);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setBackgroundColor(Color.argb(0x00, 0, 0, 0));
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The explicit height and width set below replace MATCH_PARENT; these two rules pin the
        // button to the top-right corner, 10 pixels from the top.
        rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl1.topMargin = 10;
        // Height is 1.5 times the width, computed left to right as (countsize * 3) / 2. On a
        // 1080x1920 display, countsize is 1080 / 13 = 83, giving 249 / 2 = 124 pixels high and 83
        // wide.
        rl1.height = countsize * 3/2 ;
        rl1.width = countsize ;
		Log.d("countsize", "countsize = " + countsize);
        imageButton.setLayoutParams(rl1);
        // Added after webView, so it is drawn on top of the page.
        addView(imageButton);
	}

}
