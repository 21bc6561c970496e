/*
 * Counts how often each word occurs in a request's source and target text, and reports the words
 * whose counts differ along with a match percentage. computeDeltaCharDiffs reads each side through
 * readAndSplit, which gets the text from extractText and splits it using the item's whitespace
 * definition. computeDeltaTextCharResponse tallies both word arrays into one sorted map. It
 * computes the percentage from the full map and only then prunes words with equal counts, because
 * refineMap removes entries from that same map.
 */
package com.dortevan.deltatext.charreporting;

import com.dortevan.deltatext.api.CompareItem;
import com.dortevan.deltatext.api.CompareRequest;
import com.dortevan.deltatext.compare.model.BinaryResource;
import com.dortevan.deltatext.compare.model.FileType;
import com.dortevan.deltatext.compare.model.TypedBinaryResource;
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition;
import com.dortevan.deltatext.service.FileExtractionUtils;
import com.dortevan.deltatext.service.TransformationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DeltaTextCharCompareImpl implements DeltaTextCharCompare{
	
	@Override
	public DeltaTextCharResponse computeDeltaCharDiffs(CompareRequest compareRequest) {
		// Source and target are split independently, each with the whitespace definition taken
		// from its own compare item.
		String[] sourceWords = readAndSplit(compareRequest.getSource());
		String[] targetWords = readAndSplit(compareRequest.getTarget());
		return computeDeltaTextCharResponse(sourceWords, targetWords);
	}
	
	private String[] readAndSplit(CompareItem resolvedFile) {
		WhitespaceDefinition whitespaceDefinition= WhitespaceDefinition.fromResourceOrDefault(resolvedFile.getExtendedWhitespaceResource());
		String fileText = extractText(resolvedFile);
		// Every match of the active pattern acts as a word separator, so the returned tokens
		// contain none of the matched text.
		return whitespaceDefinition.getActivePattern().split(fileText);
	}
	
	private DeltaTextCharResponse computeDeltaTextCharResponse(String[] sourceWords, String[] targetWords) {
		
		// Each word maps to a two-element list: index 0 is the source count and index 1 is the
		// target count. TreeMap keeps the words in natural String order, by char value, so the
		// report lists them in that order.
		TreeMap<String, ArrayList<Integer>> responseMap = new TreeMap<String, ArrayList<Integer>>();
		
		for(int i = 0; i< sourceWords.length; i++) {
			// Once the binary resource are read we already have filtered content with white spaces.
			if(responseMap.containsKey(sourceWords[i])) {
				ArrayList<Integer> countList = responseMap.get(sourceWords[i]);
				int sourceCount = countList.get(0);
				sourceCount++;
				countList.set(0, sourceCount);
				responseMap.put(sourceWords[i], countList);
			}
			else {
				// A word first seen in the source starts at [1, 0].
				ArrayList<Integer> countList = new ArrayList<Integer>();
				countList.add(1);
				countList.add(0);
				responseMap.put(sourceWords[i], countList);
			}
		}
		
		// Target words reuse the entries created for source words, so a word found on both sides
		// ends up with both counts in one list.
		for(int i = 0; i < targetWords.length; i++) {
			if(responseMap.containsKey(targetWords[i])) {
				ArrayList<Integer> countList = responseMap.get(targetWords[i]);
				int targetCount = countList.get(1);
				targetCount++;
				countList.set(1, targetCount);
				responseMap.put(targetWords[i], countList);
			}
			else {
				// A word found only in the target starts at [0, 1].
				ArrayList<Integer> countList = new ArrayList<Integer>();
				countList.add(0);
				countList.add(1);
				responseMap.put(targetWords[i], countList);
			}
		}
			
			// The percentage must be computed before refineMap, which deletes the equal-count
			// entries from this same map and would drop their matches from the figure.
			Double percentage = computePercentage(responseMap);
			TreeMap<String, ArrayList<Integer>> refinedMap = refineMap(responseMap);
			DeltaTextCharResponse deltaTextCharResponse = new DeltaTextCharResponse();
			deltaTextCharResponse.setCharMap(refinedMap);
			deltaTextCharResponse.setStats(percentage);
			return deltaTextCharResponse;
		}
		
		private Double computePercentage(Map<String, ? extends List<Integer>> sortedResponseMap) {
			double equalCount = 0;
			double totalCount = 0;
			for (Map.Entry<String,? extends List<Integer>> pairs : sortedResponseMap.entrySet()) {
		        List<Integer> countList = pairs.getValue();
		        // Each word contributes twice its smaller count as matched occurrences. Example:
		        // source "a a b" and target "a b b" give a=[2,1] and b=[1,2], so equalCount = 2 +
		        // 2 = 4, totalCount = 6, and the result is 66.67.
		        int min = Math.min(countList.get(0), countList.get(1));
		        equalCount += min * 2;
		        totalCount = totalCount + countList.get(0) + countList.get(1); 
			}
			return (equalCount/totalCount) * 100.00;
		}
		
	private TreeMap<String, ArrayList<Integer>> refineMap(TreeMap<String, ArrayList<Integer>> sortedResponseMap) {
		Iterator<Map.Entry<String, ArrayList<Integer>>> itr = sortedResponseMap.entrySet().iterator();
		
		while(itr.hasNext()) {
			Map.Entry<String, ArrayList<Integer>> pairs = itr.next();
	        ArrayList<Integer> countList = pairs.getValue();
	        // Only words whose source and target counts differ survive. Removal goes through the
	        // iterator because removing from the map directly while iterating would throw
	        // ConcurrentModificationException.
	        if((countList.get(0)) - (countList.get(1)) == 0)
	        		itr.remove();
		}
		return sortedResponseMap;
	}


	private String extractText(CompareItem resolvedFile ) {
		TypedBinaryResource inputResource = resolvedFile.getResource();
		BinaryResource xslStylesheet = resolvedFile.getXslStylesheetResource();
		String reportString = null;

		// The XSL stylesheet is applied only to XML input; a stylesheet attached to any other type
		// is ignored.
		if (xslStylesheet != null && inputResource.getType() == FileType.XML) {
				TypedBinaryResource transformedFile = TransformationUtil.transform(inputResource, xslStylesheet);
				reportString = FileExtractionUtils.extractText(transformedFile);
		}	else if (inputResource.getType() == FileType.XAMPEX) {
				// XAMPEX input gets its own transformation and its text is entity-decoded. All
				// remaining cases, including XML without a stylesheet, are extracted from the
				// untransformed resource.
				BinaryResource transformedResource = TransformationUtil.transformXampex(inputResource);
				reportString = FileExtractionUtils.extractTextEntityDecoded(transformedResource);
		}	else
				reportString = FileExtractionUtils.extractText(inputResource);
		
		return reportString;
	}
}
