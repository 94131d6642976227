/*
 * Stand-in for com.sky.mpchat.image.QueueImageDecorator of the "mpchat" image library (not served
 * by any Maven registry): applies several decorators one after another, in the order given.
 */
package com.sky.mpchat.image;

import android.graphics.Bitmap;

import com.fedorvlasov.lazylist.ImageDecorator;

public class QueueImageDecorator implements ImageDecorator {
	private final ImageDecorator[] decorators;

	public QueueImageDecorator(ImageDecorator... decorators) {
		this.decorators = decorators == null ? new ImageDecorator[0] : decorators.clone();
	}

	@Override
	public Bitmap decorateImage(Bitmap image) {
		Bitmap b = image;
		for (ImageDecorator d : decorators) {
			if (b == null) {
				break;
			}
			b = d.decorateImage(b);
		}
		return b;
	}

	@Override
	public String getCacheId() {
		StringBuilder sb = new StringBuilder("Queue[");
		for (int i = 0; i < decorators.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(decorators[i].getCacheId());
		}
		return sb.append(']').toString();
	}
}
