package com.solvirix.pivot.icons;

import javax.swing.JComponent;

// Leere Komponente, die nur dem MediaTracker des Loaders als Ziel dient.
class TrackerComponent extends JComponent {
  // zugehoeriger Loader
  final ImageLoader owner;

  TrackerComponent(ImageLoader owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void updateUI() {
  }
}
