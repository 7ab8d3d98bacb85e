/*
 * Immutable key made of an id, a name and an address, with equals and hashCode agreeing so it can
 * serve in hash-based collections.
 */
package goodluck;

/**
 * Holds recipient data.  <br />
 */
public class RecipientKey
{
    private final long id;
    private final String name;
    private final String address;


    public RecipientKey(long id, String name, String address)
    {
        this.id = id;
        this.name = name;
        this.address = address;
    }


    @Override
    public boolean equals(Object other)
    {
        boolean result = false;
        if(other instanceof RecipientKey) {
            RecipientKey rk = (RecipientKey)other;
            // All three fields must match. Name and address are compared through
            // ReflectionUtils.equalsSafe.
            result = id == rk.id &&
                ReflectionUtils.equalsSafe(name, rk.name) &&
                ReflectionUtils.equalsSafe(address, rk.address);
        }

        return result;
    }


    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XOR of its halves, then weights the id by 31 and the
        // name hash by 17 before adding the address hash. A null string adds 0, so id 5 with a
        // null name and null address gives 155.
        return (int) (id ^ (id >>> 32)) * 31 + (name == null ? 0 : name.hashCode()) * 17 + (address == null ? 0 : address.hashCode());
    }


    public long getId()
    {
        return id;
    }


    public String getAddress()
    {
        return address;
    }


    public String getName()
    {
        return name;
    }

    public void noOp() {}
}
