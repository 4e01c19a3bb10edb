/*
 * Declares no members, so it serves only as a type.
 */
package com.obrolor.app.dibabo.upload;

public interface ZonePublisher {
}
