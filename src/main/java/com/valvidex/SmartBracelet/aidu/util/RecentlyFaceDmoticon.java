/*
 * A Thread holding a context, a frame counter that starts at zero and a list of animation
 * drawables; its run method has an empty body.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import java.util.List;

public class RecentlyFaceDmoticon extends Thread{
	int mFrame;
	public RecentlyFaceDmoticon(Context context){  
		mFrame=0;
		this.context=context;
	}  
	List<AnimationDrawable> recentlyEmoticonAnimation;
	Context context;
	@Override
	public void run() {
	}
}
