/*
 * Wraps an optional message and a collection of validation errors in one unchecked exception.
 * getErrors turns them into printable lines, the message first, then one line per error in the
 * collection's iteration order.
 */
package org.lanrino.tpacker.cli.error;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.lanrino.packer.shared.error.ValidationErrorException;

public class LanrinoError extends RuntimeException {

    private static final long serialVersionUID = 5276055458546597393L;

    /**
     * Holds the collection the caller passed in, not a copy, so addError writes into that same
     * collection.
     */
    private transient Collection<ValidationErrorException> errors;

    public LanrinoError(final String message) {
        super(message);
        this.errors = new ArrayList<>();
    }

    public LanrinoError(final String message, final Collection<ValidationErrorException> errors) {
        this(message);
        this.errors = errors;
    }

    /**
     * No message is passed here, so getMessage returns null and getErrors yields only the error
     * lines.
     */
    public LanrinoError(final Collection<ValidationErrorException> errors) {
        this.errors = errors;
    }

    public void addError(final ValidationErrorException error) {
        this.errors.add(error);
    }

    public Collection<String> getErrors() {
        final Collection<String> messages = new ArrayList<>();
        final NumberFormat formatter = new DecimalFormat("0000000");

        final String message = this.getMessage();
        if (message != null) {
            messages.add(message);
        }

        for (final ValidationErrorException error : this.errors) {
            // The id is zero-padded to seven digits, so id 42 with text "bad" becomes "IQ0000042",
            // a tab, then "bad".
            messages.add("IQ" + formatter.format(error.getId()) + "\t" + error.getErrorMessage());
        }
        return messages;
    }
}
