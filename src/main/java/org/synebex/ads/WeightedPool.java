package org.synebex.ads;

import com.zenlavia.AdsPlug.model.AdvertModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps named entries with integer weights for weighted random selection; the entries list doubles
 * as the lock.
 */
public abstract class WeightedPool<M> {
    public ArrayList entries;

    /** The ad plug-ins that may offer a service, by name; one gets an entry when it sets a value. */
    Map<String, AdvertModel> candidates;
    
    /**
     * Running total of entry weights, clamped at zero, so negative weights can lower it.
     */
    private int weight;
    
    public WeightedPool() {
        this.entries = new ArrayList();
        this.weight = 0;
    }
    
    public final boolean setValue(String name, M value) {
        AdvertModel candidate = this.candidates == null ? null : this.candidates.get(name);
        if (candidate != null) {
            this.addEntry(name, candidate);
        }
        PoolEntry entry = this.findEntry(name);
        if (entry == null) {
            return false;
        } else {
            entry.value = value;
            return true;
        }
    }
    
    /**
     * The name only has to exist; every entry whose value matches is then cleared, not just the
     * named one.
     */
    public final boolean clearValue(String name, M value) {
        PoolEntry entry = this.findEntry(name);
        if (entry == null) {
            return false;
        } else {
            ArrayList lock = this.entries;
            synchronized(lock) {
                for(int i = 0; i < this.entries.size(); ++i) {
                    PoolEntry current = (PoolEntry)this.entries.get(i);
                    if (this.matchesValue(current, value)) {
                        current.value = null;
                    }
                }

                return true;
            }
        }
    }
    
    public final boolean addEntry(String name, AdvertModel model) {
        // A duplicate name is rejected and the pool is left unchanged.
        if (this.findEntry(name) != null) {
            return false;
        } else {
            ArrayList lock = this.entries;
            synchronized(lock) {
                PoolEntry entry = new PoolEntry(this);
                entry.name = name;
                entry.model = model;
                entry.weight = model.getWeight();
                this.entries.add(entry);
                this.weight += entry.weight;
                if (this.weight < 0) {
                    this.weight = 0;
                }

                return true;
            }
        }
    }
    
    public final boolean clearEntries() {
        ArrayList lock = this.entries;
        synchronized(lock) {
            this.entries.removeAll(this.entries);
            this.weight = 0;
            return true;
        }
    }
    
    // Picks an entry at random by weight; an entry without a value has its model applied instead,
    // and the first entry holding a value is returned.
    public final M pickWeighted(AdsPluginManager manager) {
        ArrayList lock = this.entries;
        synchronized(lock) {
            if (this.weight > 0) {
                // Draws 1..weight; with weights 3 and 5, a draw of 4 passes the first entry
                // (4-3=1) and lands on the second (1-5<=0).
                int remaining = (int)(Math.random() * (double)this.weight) + 1;

                for(int i = 0; i < this.entries.size(); ++i) {
                    PoolEntry entry = (PoolEntry)this.entries.get(i);
                    if ((remaining -= entry.weight) <= 0) {
                        if (entry.value != null) {
                            return (M) entry.value;
                        }

                        manager.applyAdvertModel(entry.model);
                        break;
                    }
                }

                // If the picked entry had no value, falls back to the first entry that has one.
                for(int i = 0; i < this.entries.size(); ++i) {
                    PoolEntry entry = (PoolEntry)this.entries.get(i);
                    if (entry.value != null) {
                        return (M) entry.value;
                    }
                }
            } else {
                // With no positive total weight, no random pick is made; the first valued entry is
                // returned, otherwise the first entry's model is applied.
                for(int i = 0; i < this.entries.size(); ++i) {
                    PoolEntry entry = (PoolEntry)this.entries.get(i);
                    if (entry.value != null) {
                        return (M) entry.value;
                    }
                }

                if (this.entries.size() > 0) {
                    PoolEntry first = (PoolEntry)this.entries.get(0);
                    manager.applyAdvertModel(first.model);
                }
            }

            return null;
        }
    }
    
    private PoolEntry findEntry(String name) {
        ArrayList lock = this.entries;
        synchronized(lock) {
            for(int i = 0; i < this.entries.size(); ++i) {
                PoolEntry entry = (PoolEntry)this.entries.get(i);
                if (this.matchesName(entry, name)) {
                    return entry;
                }
            }

            return null;
        }
    }
    
    protected abstract boolean matchesName(PoolEntry entry, String name);
    
    protected abstract boolean matchesValue(PoolEntry entry, Object value);

}
