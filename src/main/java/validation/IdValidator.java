package validation;

/**
 * Comprova un document d'identitat espanyol per la seva lletra o dígit de control: NIF (8 dígits i
 * lletra), NIE (X, Y o Z, 7 dígits i lletra) o CIF (lletra d'entitat, 7 dígits i control).
 */
public class IdValidator {

    private static final String LLETRES_NIF = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final String LLETRES_CIF = "JABCDEFGHI";

    /**
     * Retorna 1 per a un NIF, 2 per a un CIF i 3 per a un NIE vàlids (l'ordre del desplegable de
     * tipus de document); 0 quan el text no és cap d'ells o el control no quadra.
     */
    public int documentType(String id) {
        if (id == null) return 0;
        if (id.matches("[0-9]{8}[A-Z]")) {
            return nifLetter(Integer.parseInt(id.substring(0, 8))) == id.charAt(8) ? 1 : 0;
        }
        if (id.matches("[XYZ][0-9]{7}[A-Z]")) {
            int number = Integer.parseInt("XYZ".indexOf(id.charAt(0)) + id.substring(1, 8));
            return nifLetter(number) == id.charAt(8) ? 3 : 0;
        }
        if (id.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]")) {
            return isValidCif(id) ? 2 : 0;
        }
        return 0;
    }

    private static char nifLetter(int number) {
        return LLETRES_NIF.charAt(number % 23);
    }

    /**
     * Les xifres parells se sumen; les senars es dupliquen i se sumen les seves xifres. El control
     * és (10 - suma % 10) % 10, com a dígit o com a lletra de LLETRES_CIF: les entitats P, Q, R, S,
     * N i W porten lletra, les A, B, E i H dígit, i la resta qualsevol dels dos.
     */
    private static boolean isValidCif(String cif) {
        int sum = 0;
        for (int i = 1; i <= 7; i++) {
            int digit = cif.charAt(i) - '0';
            if (i % 2 == 0) {
                sum += digit;
            } else {
                int doubled = digit * 2;
                sum += doubled / 10 + doubled % 10;
            }
        }
        int control = (10 - sum % 10) % 10;
        char entity = cif.charAt(0);
        char given = cif.charAt(8);
        boolean asDigit = given == (char) ('0' + control);
        boolean asLetter = given == LLETRES_CIF.charAt(control);
        if ("PQRSNW".indexOf(entity) >= 0) return asLetter;
        if ("ABEH".indexOf(entity) >= 0) return asDigit;
        return asDigit || asLetter;
    }
}
