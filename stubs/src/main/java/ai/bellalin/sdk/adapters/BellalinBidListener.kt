// Stand-in for the host ad SDK: where a network's bid request answers.
package ai.bellalin.sdk.adapters

interface BellalinBidListener
