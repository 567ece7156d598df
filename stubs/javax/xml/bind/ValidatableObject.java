/*
 * Stand-in for the early JAXB API interface of the same name, which no registry serves:
 * only the member JAXBObjectHandler calls. Not the maker's code.
 */
package javax.xml.bind;

public interface ValidatableObject {
    void validate() throws StructureValidationException;
}
