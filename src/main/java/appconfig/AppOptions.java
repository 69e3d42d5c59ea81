/*
 * Immutable pair of a project id and an API key; either may be null.
 */
package appconfig;

public final class AppOptions {
    public final String projectId;
    public final String apiKey;

    public AppOptions(String projectId, String apiKey) {
        this.projectId = projectId;
        this.apiKey = apiKey;
    }
}
