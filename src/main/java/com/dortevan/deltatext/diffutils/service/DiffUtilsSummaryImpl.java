/*
 * Immutable value that pairs a report string with a statistics number, with equality and hashing
 * based on both fields.
 */
package com.dortevan.deltatext.diffutils.service;

public class DiffUtilsSummaryImpl implements DiffUtilsSummary {
	private final String reportString;
	private final Double stats;

	/**
	 * DiffUtilsSummaryImpl constructor.
	 *
	 * @param reportString
	 *            string representation of the diff report
	 * @param stats
	 *            statistics value associated with prepared diff
	 */
	public DiffUtilsSummaryImpl(final String reportString, final double stats)
	{
		this.reportString = reportString;
		// The constructor takes a primitive double and boxes it, so stats is never null, which
		// equals and hashCode rely on when they call stats methods directly.
		this.stats = stats;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		DiffUtilsSummaryImpl other = (DiffUtilsSummaryImpl) obj;
		// Two summaries whose report strings are both null count as equal on that field.
		if (reportString == null)
		{
			if (other.reportString != null)
			{
				return false;
			}
		}
		else if (!reportString.equals(other.reportString))
		{
			return false;
		}
		if (!stats.equals(other.stats))
		{
			return false;
		}
		return true;
	}

	@Override
	public String getReportString()
	{
		return reportString;
	}

	@Override
	public Double getStats()
	{
		return stats;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null report string contributes 0, so the hash stays consistent with equals.
		result = prime * result + ((reportString == null) ? 0 : reportString.hashCode());
		result = prime * result + stats.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		return "DiffUtilsSummaryImpl [reportString=" + reportString + ", stats=" + stats + "]";
	}
}
