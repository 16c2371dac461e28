/**
 * Keeps a singly linked list of widgets being tweened off screen. spawn appends a node and queues
 * a tween on EventQueue, updateAll updates each widget and unlinks those no longer visible, and
 * drawAll draws the rest in list order.
 */
public class EffectManager
{
    LinkedNode head = null;

    public EffectManager()
    {
    }


    /**
     * Start an effect that tweens the widget away from its position.
     * @param t The widget to animate
     * @param index The effect flags
     * @param delta The tween duration
     */
    public void spawn( Widget t, int index, int delta )
    {
        LinkedNode n = new LinkedNode( t, index, null );

        // Walks to the tail so nodes stay in spawn order, which makes each spawn cost time
        // proportional to the list length.
        if ( head != null )
        {
            LinkedNode p = head;
            while( p.next != null )
            {
                p = p.next;
            }
            p.next = n;
        }
        else
        {
            head = n;
        }

        t.dirty = true;
        t.visible = true;

        final int h1 = 58;
        final int h2 = 96;
        Tween tween = EventQueue.obtainNode();
        n.tween = tween;
        tween.target = t;
        tween.startTime = EventQueue.time + 0;
        tween.duration = delta;
        tween.from.x = t.bounds.x;
        tween.from.y = t.bounds.y;
        t.screenBounds.x = t.bounds.x;
        t.screenBounds.y = t.bounds.y;
        tween.to.x = t.bounds.x;
        // The target x moves by half of the widget centre's offset from 160, plus h1 minus h2. For
        // example, x 100 and width 40 give (120 - 160 + 58 - 96) >> 1 = -39, so to.x is 61.
        tween.to.x  += (t.bounds.x + (t.bounds.width>>1) - 160 + h1 - h2 )>>1;
        // The tween also lifts the widget 480 pixels up from where it starts.
        tween.to.y = t.bounds.y - 480;
        tween.easing = 1;
        EventQueue.insert( tween );
    }


    /**
     * Update all active spawn effects.
     */
    public void updateAll( int delta )
    {
        LinkedNode n = head;
        LinkedNode p = null;
        while( n != null )
        {
            n.widget.update( delta );

            if( !n.widget.visible )
            {
                // When a node is unlinked p stays put, so the next survivor is linked after the
                // last kept node. Removing the first node moves head instead.
                if ( p != null )
                {
                    p.next = n.next;
                    n = n.next;
                }
                else
                {
                    head = head.next;
                    n = head;
                }
            }
            else
            {
                p = n;
                n = n.next;
            }
        }
    }


    /**
     * Draw all active spawn effects.
     */
    public void drawAll( Graphics2 g )
    {
        float v = 0.0f;

        LinkedNode n = head;
        while( n != null )
        {
            if ( g != null && ( n.index&1 ) != 0 )
            {
                float r = EventQueue.progressOf( n.tween );
                if ( r > 1.0f ) r = 1.0f;
                float s = (1.0f - r);

                if ( s > 0.8f )
                {
                    v = 1.0f;
                }
                else
                {
                    v = s / 0.8f;
                }
                n.widget.draw( g );
            }
            else
            {
                n.widget.draw( g );
            }
            n = n.next;
        }
    }
}
