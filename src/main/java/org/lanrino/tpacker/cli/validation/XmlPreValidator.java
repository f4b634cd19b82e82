package org.lanrino.tpacker.cli.validation;

import java.io.File;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.packer.shared.error.ValidationErrorException;

public final class XmlPreValidator {

    private XmlPreValidator() {
    }

    /**
     * Rejects the XML file if it contains an insurance id. Validation errors are passed on as they are,
     * any other failure while checking is reported as a failed validation.
     */
    public static void throwErrorOnEncryptionAndOccuranceOfVersichterenIdInXml(String filePath) {
        try {
            if (lookForInsuranceId(new File(filePath))) {
                throw Errors.TPackerFileNotValid.createInstance();
            }
        } catch (ValidationErrorException e) {
            throw e;
        } catch (Exception e) {
            throw Errors.TPackerFileValidationFailed.createInstance();
        }
    }

    /**
     * A null result fails unboxing in the check above and is reported as a failed validation.
     */
    private static Boolean lookForInsuranceId(File xmlFile) {
        return InsuranceIdFinder.findInsuranceId(xmlFile);
    }
}
