/*
 * Holds one shared Connected reference in a mutable static field.
 */
package app.lifecycle;

import com.weltetia.jdpush_new.entity.Connected;

@Deprecated
public class ConnectedHolder {
    public static Connected connected;
}
