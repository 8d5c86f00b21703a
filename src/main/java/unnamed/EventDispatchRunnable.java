package unnamed;

import java.util.Iterator;
import java.util.List;

import ru.yandex.yandexmapkit.b_2;

/**
 * Worker loop that takes queued events one at a time and delivers each to all listeners until the
 * owner signals a stop.
 */
public final class EventDispatchRunnable implements Runnable {
	private b_2 owner;
	
	public EventDispatchRunnable(b_2 aMapMover) {
		super();
		owner = aMapMover;
	}

	@Override
	public final void run() {
		while (!b_2.a(owner)) {
			try {
				ru.yandex.yandexmapkit.map.d event = null;

				// The queue is checked and the event removed under the lock so no event is taken
				// twice.
				synchronized (b_2.b(owner)) {
					//if there are events on the map then we take the first one
					if (!b_2.c(owner).isEmpty()) {
						event = (ru.yandex.yandexmapkit.map.d) b_2.c(owner).getFirst();
						b_2.c(owner).remove(event);
					} else {
						//if there are no events then we wait for them
						b_2.b(owner).wait();
					}
				}
				
				//notify all listeners of the event
				if (event != null) {
					
					// Listeners are called while the listener list is locked, so they must not
					// change that list.
					synchronized (b_2.d(owner)) {
						final Iterator<ru.yandex.yandexmapkit.map.f> listenerIterator = ((List<ru.yandex.yandexmapkit.map.f>) b_2.d(owner)).iterator();
						
						while (listenerIterator.hasNext()) {
							ru.yandex.yandexmapkit.map.f listener = listenerIterator.next();
							listener.a(event);
						}
					}
				}
				
			} catch (Exception e) {
				//errors are ignored so that the loop keeps running
			}
		}
		
	}

}
