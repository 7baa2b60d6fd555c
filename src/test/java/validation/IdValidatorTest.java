/*
 * Checks that documentType returns a nonzero code, which differs by format, only when the final
 * control character matches the rest; a wrong control character or too-short input gives 0.
 */
package validation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdValidatorTest {

    private final IdValidator validator = new IdValidator();

    @Test
    public void controlCharacterDecides() {
        assertEquals(1, validator.documentType("12345678Z"));
        assertEquals(0, validator.documentType("12345678A"));
        assertEquals(3, validator.documentType("X1234567L"));
        assertEquals(0, validator.documentType("X1234567A"));
        assertEquals(2, validator.documentType("B12345674"));
        assertEquals(2, validator.documentType("P1234567D"));
        assertEquals(0, validator.documentType("B12345675"));
        assertEquals(0, validator.documentType("1234"));
    }
}
