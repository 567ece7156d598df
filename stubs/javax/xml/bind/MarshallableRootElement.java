/*
 * Stand-in for the early JAXB API interface of the same name, which no registry serves:
 * only the member JAXBObjectHandler calls. Not the maker's code.
 */
package javax.xml.bind;

import java.io.IOException;
import java.io.OutputStream;

public interface MarshallableRootElement extends ValidatableObject {
    void marshal(OutputStream os) throws IOException;
}
