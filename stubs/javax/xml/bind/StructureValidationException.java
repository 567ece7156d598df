/*
 * Stand-in for the early JAXB API exception of the same name, which no registry serves.
 * Not the maker's code.
 */
package javax.xml.bind;

public class StructureValidationException extends Exception {
    public StructureValidationException(String message) {
        super(message);
    }
}
