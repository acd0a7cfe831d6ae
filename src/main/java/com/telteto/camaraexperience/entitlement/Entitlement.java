/*
 * Value object describing one entitlement by product, type and subscriber details. equals,
 * hashCode and toString all use the same four fields, so equal instances hash alike and can serve
 * as set or map keys.
 */
package com.telteto.camaraexperience.entitlement;

import com.google.common.base.Objects;

public class Entitlement
{
    public String productId = null;
    public String type = null;
    public String subscriberId = null;
    public String subscriberType = null;

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this).add("productId", productId).add("type", type).add("subscriberId", subscriberId)
                .add("subscriberType", subscriberType).toString();
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj instanceof Entitlement)
        {
            Entitlement other = (Entitlement) obj;

            // Objects.equal treats two nulls as equal, so two default instances compare equal.
            if (Objects.equal(productId, other.productId) && Objects.equal(type, other.type)
                    && Objects.equal(subscriberId, other.subscriberId)
                    && Objects.equal(subscriberType, other.subscriberType))
            {
                result = true;
            }
        }

        return result;
    }
}
