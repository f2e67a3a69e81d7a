package unnamed;

/**
 * The page a table row belongs to; rows do not keep it.
 */
interface ListOwner
{
}
