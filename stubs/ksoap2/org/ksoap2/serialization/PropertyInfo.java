// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): only a parameter type of KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {
}
