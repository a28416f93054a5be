/*
 * Local business view of the template manager, covering tag extraction, HTML marker replacement
 * and full template rendering with a query parameter value.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.Template;

@Local
public interface TemplateManagerEJBLocal {

	List<String> getTagsForTemplate(String template);

	String replaceHtmlTemplateTagsOnTemplateContent(String content);

	<T> String getContentForTemplate(MarinaProxy marinaProxy, Template templateObj, String template, T paramValue);

}
