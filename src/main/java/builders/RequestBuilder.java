package builders;

/**
 * The paging parameters of a content list's request, filled from the module it loads for: the
 * page token (the module's section id, else its fallback id), the section id asked for, the
 * search query and the page size.
 */
public class RequestBuilder {
    public String pageToken;
    public String sectionId;
    public String searchQuery;
    public String pageSize;
}
