/*
 * Builds the XML credentials body for sign-in and reads the server's sign-in reply into a
 * DirectEntitlementResponse, using the pull-parser helpers inherited from BaseXmlParser.
 * createCredentialsPayload feeds the version 2 POST request, and parseSignInResponse consumes the
 * reply stream and closes it before returning or throwing.
 */
package com.telteto.camaraexperience.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;
import com.telteto.camaraexperience.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser
{
    @Inject
    DirectEntitlementParser()
    {
    }

    /**
     * A null username or password becomes an empty element, and each value is XML-escaped, so a
     * password like a<b is sent as a&lt;b and cannot break the element structure.
     */
    public String createCredentialsPayload(String username, String password) throws DirectEntitlementParserException
    {
        Escaper escaper = XmlEscapers.xmlContentEscaper();

        return String.format(
                (java.util.Locale) null,
                "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
                escaper.escape(username == null ? "" : username),
                escaper.escape(password == null ? "" : password));
    }

    public DirectEntitlementResponse parseSignInResponse( InputStream responseStream) throws DirectEntitlementParserException
    {
        DirectEntitlementResponse result = new DirectEntitlementResponse();
        
        // With no stream the caller gets the defaults: httpResponseCode -1, and token and
        // errorCode null.
        if (responseStream == null)
        {
            return result;
        }

        try
        {
            XmlPullParser parser = createParser(responseStream);

            // Loops until the first END_TAG event and skips non-start events such as text; skipTag
            // consumes other elements whole, so their end tags do not stop the loop.
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                {
                    continue;
                }

                String name = parser.getName();

                if (name.equals("result"))
                {
                    // A missing or non-numeric httpResponseCode attribute makes parseInt throw
                    // NumberFormatException, which is wrapped below like the I/O and XML errors.
                    result.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
                    result.errorCode =  parser.getAttributeValue(null, "errorCode");
                } else if (name.equals("authToken"))
                {
                    result.token = readXmlTextNoFail(parser);
                } else
                {
                    skipTag(parser);
                }
            }
        } catch (IOException ex)
        {
            throw new DirectEntitlementParserException(ex);
        } catch (XmlPullParserException ex)
        {
            throw new DirectEntitlementParserException(ex);
        } 
        catch (NumberFormatException ex)
        {
            throw new DirectEntitlementParserException(ex);
        }
        finally
        {
            // Close errors are ignored so they cannot replace the parse result or the wrapped
            // exception.
            if (responseStream != null)
            {
                try
                {
                    responseStream.close();
                } catch (Exception ex)
                {
                }
            }
        }
        return result;
    }
}
