/*
 * Rejects an XML file in which InsuranceIdFinder finds an insurance id, and maps every other
 * failure to one validation error.
 */
package org.lanrino.tpacker.validation;

import java.io.File;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.packer.shared.error.ValidationErrorException;
import org.lanrino.tpacker.cli.validation.InsuranceIdFinder;

public final class XmlPreValidator {
    private XmlPreValidator() {
    }

    public static void throwErrorOnEncryptionAndOccuranceOfVersichterenIdInXml(String filePath) {
        try {
            // The finder returns a Boolean. A null result would throw a NullPointerException on
            // unboxing, and the generic catch below handles it.
            if (lookForInsuranceId(new File(filePath))) throw Errors.TPackerFileNotValid.createInstance();
        } catch (ValidationErrorException ex) {
            throw ex;
        } catch (Exception e) {
            throw Errors.TPackerFileValidationFailed.createInstance();
        }
    }


    private static Boolean lookForInsuranceId(File xmlFile) {
            return InsuranceIdFinder.findInsuranceId(xmlFile);
    }

}
