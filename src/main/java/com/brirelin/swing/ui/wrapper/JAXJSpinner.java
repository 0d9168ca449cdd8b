package com.brirelin.swing.ui.wrapper;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * Spinner of the wrapped components; without a model it spins integers.
 */
public class JAXJSpinner extends JSpinner {

	/**
	 * JSpinner's no-argument constructor sets a SpinnerNumberModel, so this spinner counts
	 * integers.
	 */
	public JAXJSpinner() {
		super();
	}

	public JAXJSpinner(SpinnerModel model) {
		super(model);
	}
}
