/*
 * Unchecked exception that pairs an Errors id with the formatted German message; getErrorMessage
 * simply returns getMessage.
 */
package org.lanrino.packer.shared.error;

/**
 * Unchecked error with a fixed number and a German text.
 */
public class ValidationErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The number taken from the Errors constant, e.g. 301 for a missing input file.
     */
    private final int id;

    public ValidationErrorException(int id, String errorMessage) {
        super(errorMessage);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
