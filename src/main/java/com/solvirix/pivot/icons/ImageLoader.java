package com.solvirix.pivot.icons;

import java.awt.Image;
import java.awt.MediaTracker;

import com.solvirix.pivot.util.AppLogger;

// Lade-Helfer: blockiert ueber einen MediaTracker mit steigenden Tracking-IDs, bis ein Bild fertig geladen ist.
public class ImageLoader {
  /**
   * All callers share one tracker. loadImage is synchronized, so loads run one at a time per
   * instance.
   */
  private final MediaTracker tracker = new MediaTracker(new TrackerComponent(this));
  private static int idCounter = 0;

  private int nextId() {
    synchronized (tracker) {
      return ++idCounter;
    }
  }

  public synchronized void loadImage(Image image) {
    int id = nextId();
    tracker.addImage(image, id);
    try {
      tracker.waitForID(id, 0); // waits indefinitely until the image download is complete

    } catch (InterruptedException e) {
      AppLogger.error(this, e);
      Thread.currentThread().interrupt();
    }
    // Read after waiting, because the wait also returns on error.
    if (tracker.statusID(id, false) == MediaTracker.ERRORED) {
      AppLogger.error(this, "failed to load last image...");
    }
    // Removing the image stops the tracker from keeping a reference to it.
    tracker.removeImage(image, id);
  }
}
