/*
 * Forwards touch input to native code through FTTJNI.AddTouch, one call per pointer sample.
 * Coordinates are divided by the view's width and height, so they arrive as fractions of the view.
 * Event times are multiplied by 1000, which turns milliseconds into microseconds. While
 * FTTMainActivity.isDisabled is set, every event is consumed and nothing is forwarded.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class TouchSurfaceView extends SurfaceView {
	public TouchSurfaceView(Context context) {
		super(context);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if(FTTMainActivity.isDisabled)
		{
			// Returning true still consumes the event, so nothing underneath receives it.
			return true;
		}
		int action = event.getAction();
		int actionMasked = action & MotionEvent.ACTION_MASK;
		int pointerIndex;
		switch(actionMasked) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Down, up and cancel send every pointer in the event with the same action code.
				for(pointerIndex = 0; pointerIndex < event.getPointerCount(); ++pointerIndex) {
					FTTJNI.AddTouch(event.getX(pointerIndex) / this.getWidth(), event.getY(pointerIndex) / this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				}

				return true;
			case MotionEvent.ACTION_MOVE:
				int historySize = event.getHistorySize();
				event.getPointerCount();

				// Batched historical samples are sent oldest first, before the current positions,
				// so native code receives them in time order. For example, 2 pointers with 3
				// history entries give 6 historical calls, then 2 current ones.
				for(int historyIndex = 0; historyIndex < historySize; ++historyIndex) {
					for(int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
						FTTJNI.AddTouch(event.getHistoricalX(pointer, historyIndex) / this.getWidth(), event.getHistoricalY(pointer, historyIndex) / this.getHeight(), actionMasked, event.getPointerId(pointer), event.getHistoricalEventTime(historyIndex) * 1000);
					}
				}

				for(pointerIndex = 0; pointerIndex < event.getPointerCount(); ++pointerIndex) {
					FTTJNI.AddTouch(event.getX(pointerIndex) / this.getWidth(), event.getY(pointerIndex) / this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				}

				return true;
			case MotionEvent.ACTION_OUTSIDE:
			default:
				// Outside and unlisted actions are not consumed.
				return false;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// These bits give the index of the pointer that went down or up, and only that
				// pointer is sent. For example, action 0x0105 masks to 0x0100, which shifts to
				// index 1, with masked action 5 (pointer down).
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				FTTJNI.AddTouch(event.getX(pointerIndex) / this.getWidth(), event.getY(pointerIndex) / this.getHeight(), actionMasked, event.getPointerId(pointerIndex), event.getEventTime() * 1000);
				return true;
		}
	}
}
