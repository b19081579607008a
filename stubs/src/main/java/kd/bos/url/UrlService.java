/*
 * Stand-in for the host platform's UrlService: the context URL of the domain, read from a system
 * property.
 */
package kd.bos.url;

public class UrlService {
    private static final String CONTEXT_URL_PROPERTY = "domain.contextUrl";
    private static final String DEFAULT_CONTEXT_URL = "http://localhost:8080";

    public static String getDomainContextUrl() {
        return System.getProperty(CONTEXT_URL_PROPERTY, DEFAULT_CONTEXT_URL);
    }
}
