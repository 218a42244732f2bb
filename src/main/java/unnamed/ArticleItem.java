/*
 * Holds one article row; a null article marks the loading row.
 */
package unnamed;

public class ArticleItem {
    public Page article;

    public ArticleItem(Page article) {
        this.article = article;
    }
}
