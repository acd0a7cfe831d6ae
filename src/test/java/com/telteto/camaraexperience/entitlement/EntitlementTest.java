/*
 * Checks Entitlement's equals and hashCode. Entitlements built from the same product, type and
 * subscriber are equal and hash alike, even with a null subscriber; they differ when the
 * subscriber or product differs, and from an object of another type.
 */
package com.telteto.camaraexperience.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EntitlementTest {

    private static Entitlement entitlement(String productId, String subscriberId) {
        Entitlement entitlement = new Entitlement();
        entitlement.productId = productId;
        entitlement.type = "subscription";
        entitlement.subscriberId = subscriberId;
        return entitlement;
    }

    @Test
    public void equalWhenAllFieldsAreEqual() {
        assertEquals(entitlement("p", "s"), entitlement("p", "s"));
        assertEquals(entitlement("p", null).hashCode(), entitlement("p", null).hashCode());
        assertNotEquals(entitlement("p", "s"), entitlement("p", null));
        assertNotEquals(entitlement("p", "s"), entitlement("q", "s"));
        assertNotEquals(entitlement("p", "s"), "p");
    }
}
