package com.solvirix.pivot.model;

import com.solvirix.pivot.view.CellLayoutProvider;

/**
 * A table model whose cells are laid out by a layout provider.
 */
public interface MergeAware {
	CellLayoutProvider getLayoutProvider();
}
