package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ArticleRecipeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String article;
	private String articleWarehouse;

	public String getArticle() {
		return article;
	}

	public String getArticleWarehouse() {
		return articleWarehouse;
	}
}
