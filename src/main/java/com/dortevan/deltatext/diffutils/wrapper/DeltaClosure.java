/*
 * Holds the deltas found between two token lists together with both lists and the number of tokens
 * compared on each side, so later delta processing can read them as one unit. The constructor
 * leaves the abbreviate flag false until setAbbreviate is called, and setDeltas lets a caller
 * replace the delta list afterwards. The getters hand back the stored lists themselves.
 */
package com.dortevan.deltatext.diffutils.wrapper;

import difflib.Delta;

import java.util.List;

/**
 * Class with necessary data to process deltas. See {@link #getDeltas()}, {@link #getaTokens()}, {@link #getbTokens()} methods.
 */
public class DeltaClosure {
    private List<Delta> deltas;
    private List<String> aTokens;
    private List<String> bTokens;
    private boolean abbreviate;
    /**
     * Passed in apart from the token lists, so the constructor does not tie it to aTokens.size().
     */
    private long aComparedTokenCount;
    private long bComparedTokenCount;
    
    public DeltaClosure(List<Delta> deltas,
    		List<String> aTokens, List<String> bTokens, long aComparedTokenCount, long bComparedTokenCount) {
        this.deltas = deltas;
        this.aTokens = aTokens;
        this.bTokens = bTokens;
        this.aComparedTokenCount = aComparedTokenCount;
        this.bComparedTokenCount = bComparedTokenCount;
    }

    public List<Delta> getDeltas() {
        return deltas;
    }

    public List<String> getaTokens() {
        return aTokens;
    }

    public List<String> getbTokens() {
        return bTokens;
    }

    public boolean isAbbreviate() {
        return abbreviate;
    }

    public void setAbbreviate(boolean abbreviate) {
        this.abbreviate = abbreviate;
    }
    
    public void setDeltas(List<Delta> deltas) {
        this.deltas = deltas;
    }
    
    public long getaComparedTokenCount() {
		return aComparedTokenCount;
	}
    
    public long getbComparedTokenCount() {
		return bComparedTokenCount;
	}
}
