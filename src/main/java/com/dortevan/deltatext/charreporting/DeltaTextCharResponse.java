/*
 * Carries the result of the word-count comparison: a sorted map from each word to its source and
 * target counts, plus the match percentage. getReport renders the map and percentage as an HTML
 * table through getReportString and encodes that text as UTF-8 bytes. getPercentMatch exposes the
 * same percentage that getStats returns.
 */
package com.dortevan.deltatext.charreporting;

import com.dortevan.deltatext.api.CompareResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Equality and hashCode look at both charMap and stats.
 */
public class DeltaTextCharResponse implements CompareResponse {
	

	/**
	 * Each value holds the source count at index 0 and the target count at index 1.
	 * DeltaTextCharCompareImpl stores only the words whose two counts differ.
	 */
	private TreeMap<String, ArrayList<Integer>> charMap;
	/**
	 * Percentage of matched word occurrences, from 0 to 100.
	 */
	private Double stats;
	

	@Override
	public Double getPercentMatch() {
		return stats;
	}

	@Override
	public byte[] getReport() {
		return getReportString().getBytes(StandardCharsets.UTF_8);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeltaTextCharResponse other = (DeltaTextCharResponse) obj;
		if (charMap == null ? other.charMap != null : !charMap.equals(other.charMap))
			return false;
		if (stats == null) {
			return other.stats == null;
		} else
			return stats.equals(other.stats);
	}
	
	public TreeMap<String, ArrayList<Integer>> getCharMap() {
		return charMap;
	}
	
	/**
	 * Needs both charMap and stats to be set; a null map or a null percentage makes this throw
	 * NullPointerException.
	 */
	public String getReportString() {
		StringBuffer reportString = new StringBuffer();

		Iterator<Map.Entry<String, ArrayList<Integer>>> itr = getCharMap().entrySet().iterator();
		
		reportString.append("<html><body><h1>Comparing source and target documents for word count differences.</h1>"
				+ "<h1>*Reporting words that have different occurences.</h1>"
				+ "<h2>Percentage Match of words ");
		// intValue truncates, so 66.67 is shown as 66%.
		reportString.append(getStats().intValue());
		reportString.append("%</h2><table>");
		reportString.append("<tr><td><strong>Word</strong></td>"
				+ "<td><strong>Source doc word count. </strong></td>"
				+ "<td><strong>Target doc word count.</strong></td></tr>");
	     
		while(itr.hasNext())
		{
			Map.Entry<String, ArrayList<Integer>> pairs = itr.next();
	        ArrayList<Integer> countList = pairs.getValue();
	        	// Words are HTML-escaped so that characters such as < or & in the compared text
	        	// cannot break the table markup.
	        	reportString.append("<tr><td>" + StringEscapeUtils.escapeHtml4(pairs.getKey()) + "</td><td>"+countList.get(0) +"</td><td>"+countList.get(1) + "</td>");
	        	 reportString.append("</tr>");
		}
		reportString.append("</table></body></html>");
		return reportString.toString();
	}
	
	public Double getStats() {
		return stats;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((charMap == null) ? 0 : charMap.hashCode());
		result = prime * result + ((stats == null) ? 0 : stats.hashCode());
		return result;
	}

	public void setCharMap(TreeMap<String, ArrayList<Integer>> charMap) {
		this.charMap = charMap;
	}

	public void setStats(Double stats) {
		this.stats = stats;
	}
	
}
