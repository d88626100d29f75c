package com.lannotro.ftt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Forwards touches to native code as coordinates scaled to 0..1 by view size, with event times in
 * microseconds.
 */
public class TouchSurfaceView extends SurfaceView {
	public TouchSurfaceView(Context context) {
		super(context);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// While disabled, touches are consumed without being forwarded.
		if(FTTMainActivity.isDisabled)
		{
			return true;
		}
		int action = event.getAction();
		// 255 is MotionEvent.ACTION_MASK. Code 0 is DOWN, 1 UP, 2 MOVE, 3 CANCEL, 4 OUTSIDE, 5
		// POINTER_DOWN, 6 POINTER_UP.
		int actionMasked = action & 255;
		int pointerIndex;
		switch(actionMasked) {
			case 0:
			case 1:
			case 3:
				for(pointerIndex = 0; pointerIndex < event.getPointerCount(); ++pointerIndex) {
					// Event times are in milliseconds, so * 1000 gives microseconds.
					FTTJNI.AddTouch(event.getX(pointerIndex) / (float)this.getWidth(), event.getY(pointerIndex) / (float)this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				}

				return true;
			case 2:
				int historySize = event.getHistorySize();
				event.getPointerCount();

				// Batched historical samples are sent oldest first, before the current positions,
				// so native code sees them in time order.
				for(int historyIndex = 0; historyIndex < historySize; ++historyIndex) {
					for(int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
						FTTJNI.AddTouch(event.getHistoricalX(pointer, historyIndex) / (float)this.getWidth(), event.getHistoricalY(pointer, historyIndex) / (float)this.getHeight(), actionMasked, event.getPointerId(pointer), event.getHistoricalEventTime(historyIndex) * 1000);
					}
				}

				for(pointerIndex = 0; pointerIndex < event.getPointerCount(); ++pointerIndex) {
					FTTJNI.AddTouch(event.getX(pointerIndex) / (float)this.getWidth(), event.getY(pointerIndex) / (float)this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				}

				return true;
			case 4:
			default:
				// Returning false leaves OUTSIDE and unknown actions unhandled by this view.
				return false;
			case 5:
			case 6:
				// The pointer index sits in bits 8 to 15. For example, action 0x0105 is
				// POINTER_DOWN for pointer index 1. Only that pointer is reported.
				pointerIndex = (action & '\uff00') >> 8;
				FTTJNI.AddTouch(event.getX(pointerIndex) / (float)this.getWidth(), event.getY(pointerIndex) / (float)this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				return true;
		}
	}
}
