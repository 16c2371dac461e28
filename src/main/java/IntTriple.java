/**
 * Plain holder for three int values with package-level access.
 */
class IntTriple {
    int first;
    int second;
    int third;
}
