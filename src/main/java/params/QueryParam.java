package params;

/**
 * One query parameter of a URI: a name and a value, which may be null for a parameter written
 * without "=".
 */
public final class QueryParam {
    private final String name;
    private final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
