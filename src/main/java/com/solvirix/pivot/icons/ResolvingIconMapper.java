package com.solvirix.pivot.icons;

import java.net.URL;

/**
 * This mapper delegates URL resolution to another mapper, with its own tracking and enabled settings.
 */

class ResolvingIconMapper extends IconMapper {

  //====== FIELDS ==============================================================

  final IconMapper delegate;

  //====== CONSTRUCTORS ========================================================

  ResolvingIconMapper(IconMapper mapper, boolean trackingOption, boolean enabled) {
    // IconMapper passes tracking true here. With false, this constructor would create another
    // wrapper, and so on without end. This mapper keeps its own cache, separate from the
    // delegate's.
    super(trackingOption, enabled);
    this.delegate = mapper;
  }

  //====== METHODS =============================================================

  @Override
  public URL resolveUrl(String name) {
    return delegate.resolveUrl(name);
  }
}
