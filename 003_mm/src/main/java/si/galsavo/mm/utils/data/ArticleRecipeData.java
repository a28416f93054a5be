/*
 * Pairs an SArtikli article with its SArtikliWarehouse record. The constructor sets both once and
 * the class has no setters, so the two references never change after creation.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SArtikliWarehouse;

public class ArticleRecipeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private SArtikli article;
	private SArtikliWarehouse articleWarehouse;

	public ArticleRecipeData(SArtikli article, SArtikliWarehouse articleWarehouse) {
		this.article = article;
		this.articleWarehouse = articleWarehouse;
	}

	public SArtikli getArticle() {
		return article;
	}

	public SArtikliWarehouse getArticleWarehouse() {
		return articleWarehouse;
	}
}
